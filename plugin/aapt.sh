#!/usr/bin/env bash
# Makes R for the plugin and for every library package from src/main/res and the AARs' res
# ($3 and on: aar-res folders laid out by libs/android/unpack-aars.sh), the resource package for
# Robolectric, and the test_config.properties that points Robolectric at both.
set -euo pipefail
plugin=$1; target=$2; shift 2
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=(); packages=()
for aarres in "$@"; do
  for res in "$aarres"/*/res; do args+=(-S "$res"); done
  packages+=($(cat "$aarres/packages.txt"))
done
# As a host app's manifest merger does, ${applicationId} becomes the app's package.
manifest="$target/AndroidManifest.xml"
sed 's/\${applicationId}/com.dordavel.channel.plugin.android/g' "$plugin/src/main/AndroidManifest.xml" > "$manifest"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" \
  -S "$plugin/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
# core's code reads ColorStateListItem_android_lStar, an attribute this aapt does not know.
find "$gen" -name R.java -exec sed -i -E \
  's/^(\s*)public static (final )?int ColorStateListItem_lStar *= *([^;]*);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' {} +
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.dordavel.channel.plugin.android
PROPS
