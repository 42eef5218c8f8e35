#!/bin/sh
# Makes R and the resource APK with Debian's aapt: com.frame.R (the manifest's package) and, with the same ids,
# com.bornsoft.haichinese.R, com.pritalio.libclass.R and the R of every library whose res/ is linked in
# (the libraries read theirs at run time). Then points Robolectric at the APK through test_config.properties.
# Usage: aapt.sh TOP TARGET
set -e
top=$1
out=$2
aars=$top/libs/target/aars
res="-S $top/src/main/res"
pkgs=com.bornsoft.haichinese:com.pritalio.libclass
for d in "$aars"/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  $res -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.frame
PROPS
