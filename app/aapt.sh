#!/usr/bin/env bash
# Generate-sources step of the app: makes R (for the app's packages and every library's) and resources.ap_ with Debian's aapt,
# from src/main/res and the libraries' res as unpacked by libs/unpack.sh, and writes the
# test_config.properties through which Robolectric finds the manifest and resources.
# Argument: framework-res.apk.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
target=$app/target
framework=$1
aars=$root/libs/target/aars

rm -rf "$target/generated-sources/r" "$target/lib-res"
mkdir -p "$target/generated-sources/r" "$target/lib-res" "$target/test-classes/com/android/tools"

packages=org.velnovik.sinarai.common:remi.lib.support
resources=(-S "$root/src/main/res")
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  packages=$packages:$(cat "$dir/package.txt")
  [ -d "$dir/res" ] || continue
  res=$target/lib-res/$name
  cp -r "$dir/res" "$res"
  # Debian's aapt reads only what older build tools wrote: no -v30+ folders, no <id/> shorthand,
  # no format on redeclared android: attrs, and no forward @id references in layouts.
  find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  find "$res" -path '*/values*/*.xml' -exec perl -0pi -e \
    's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
  find "$res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  resources+=(-S "$res")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${resources[@]}" -A "$root/src/main/assets" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# An empty native library for the band SDK stand-in: GadgetController loads "VeryFitMulti" through
# ReLinker, which re-links it from the resource APK (Robolectric's ABI is armeabi-v7a).
mkdir -p "$target/native/lib/armeabi-v7a"
gcc -shared -fPIC -x c /dev/null -o "$target/native/lib/armeabi-v7a/libVeryFitMulti.so"
(cd "$target/native" && aapt add "$target/resources.ap_" lib/armeabi-v7a/libVeryFitMulti.so >/dev/null)

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=org.velnovik.sinarai.mana
PROPS
