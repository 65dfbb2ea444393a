#!/bin/bash
# Unpacks the AARs listed by dependency:build-classpath, runs aapt, writes Robolectric's test config.
set -euo pipefail
T=$PWD/target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(); P=(); i=0
for f in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$((i++))-$(basename $f .aar)
  rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  [ -d $d/res ] || continue
  S+=(-S $d/res)
  find $d/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find $d/res -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(printf '%s\n' "${P[@]}" | sort -u | paste -sd:) -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=appfor.city.demo\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
