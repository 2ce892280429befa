#!/bin/sh
# Maven puts no AAR on a class path: unpack them, link their resources with aapt and compile R.
set -e
cd target
rm -rf aars gen
mkdir -p aars gen classes
for aar in aar/*.aar; do
  dir=aars/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d classes
  [ -d $dir/res ] || continue
  # aapt 1 rejects <id name=.../> in values files.
  find $dir/res -path '*values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; s#</id>#</item>#' {} +
  RES="$RES -S $dir/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt p -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ --extra-packages ${PKGS#:}
javac -nowarn -d classes $(find gen -name R.java)
