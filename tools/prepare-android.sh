#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the Android libraries (AARs) onto the class path
# (target/classes, and target/aar-classes for Kotlin),
# compiles the app's and the libraries' resources with Debian's aapt into one id space (R classes with
# final ids), writes Robolectric's test_config.properties, and lays out the staged sources: every file
# under src/main/java and stubs/java but those that tools/left-out.txt names.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars/unpacked"

unpack() { # $1: folder of .aar files, $2 and $3: where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/unpacked/$(basename "$aar" .aar)
    if [ ! -e "$dir/.done" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$2" && unzip -qo "$jar" -d "$3"
      done
      touch "$dir/.done"
    fi
  done
}
unpack "$target/aars/main" "$target/classes" "$target/aar-classes"
unpack "$target/aars/test" "$target/test-classes" "$target/test-classes"

resdirs=(-S "$root/src/main/res")
if [ -d "$root/src/main/assets" ]; then resdirs+=(-A "$root/src/main/assets"); fi # the app's assets (city.json, ...)
packages=com.torretia.library:com.torretia.emoji:com.example.gzfn.sdkproject
for aar in "$target"/aars/main/*.aar; do
  dir=$target/aars/unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${resdirs[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$packages"
# the app's own Manifest.java (its permission names) is a source file already
rm -f "$target/generated-sources/r/com/torretia/app/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.torretia.app
EOF

# staged sources: symbolic links to every source file under src/main/java and stubs/java that
# tools/left-out.txt does not name (its paths are relative to the project's root)
rm -rf "$target/staged-src"
mapfile -t leftout < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$root/tools/left-out.txt" | grep -v '^$' || true)
cd "$root"
for base in src/main/java stubs/java; do
  [ -d "$base" ] || continue
  find "$base" -type f \( -name '*.java' -o -name '*.kt' \) | sort | while read -r file; do
    for out in "${leftout[@]}"; do
      case "$file" in "$out"|"$out"/*) continue 2 ;; esac
    done
    mkdir -p "$target/staged-src/$(dirname "${file#$base/}")"
    ln -s "$root/$file" "$target/staged-src/${file#$base/}"
  done
done
