#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin at generate-sources).
#  1. Unpacks every .aar that maven-dependency-plugin copied under <build>/aar-files/{main,test}
#     into <build>/aar/{main,test}/<repository path>/ (Maven's own unpackers know no "aar").
#  2. Runs Debian's aapt over the app's res plus the res of every main AAR, giving
#       <build>/generated-sources/r/**/R.java  R for the app package and for each AAR package
#       <build>/resources.ap_                 compiled resources + manifest + assets (for Robolectric)
#  3. Writes <build>/generated-test-resources/com/android/tools/test_config.properties, which
#     tells Robolectric where the manifest, resources apk and assets are.
# Usage: android-res.sh <project basedir> <project build dir> <app package>
set -euo pipefail

base=$1
build=$2
app_pkg=$3

aapt_bin=${AAPT:-aapt}
jar_bin=${JAR:-jar}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt_bin" >/dev/null 2>&1 || {
  echo "android-res.sh: '$aapt_bin' not found: apt-get install aapt android-framework-res" >&2
  exit 1
}
[ -f "$framework" ] || {
  echo "android-res.sh: $framework not found: apt-get install android-framework-res" >&2
  exit 1
}

# 1. Unpack the AARs (again only when the .aar is newer than its unpacked copy).
for kind in main test; do
  src=$build/aar-files/$kind
  [ -d "$src" ] || continue
  while IFS= read -r aar; do
    rel=${aar#"$src"/}
    dest=$build/aar/$kind/${rel%.aar}
    if [ ! -f "$dest/.unpacked" ] || [ "$aar" -nt "$dest/.unpacked" ]; then
      rm -rf "$dest"
      mkdir -p "$dest"
      (cd "$dest" && "$jar_bin" xf "$aar")
      touch "$dest/.unpacked"
    fi
  done < <(find "$src" -name '*.aar' | sort)
done

# 2. aapt
manifest=$base/src/main/AndroidManifest.xml
res=$base/src/main/res
assets=$base/src/main/assets
gen=$build/generated-sources/r
apk=$build/resources.ap_
cfg_dir=$build/generated-test-resources/com/android/tools

rm -rf "$gen"
mkdir -p "$gen" "$cfg_dir"

args=(package -f -m --auto-add-overlay
      -M "$manifest"
      -I "$framework"
      -J "$gen"
      -F "$apk"
      -S "$res")
[ -d "$assets" ] && args+=(-A "$assets")

# The first -S wins on a name clash, so the app's own res comes first. Sorted for a stable order.
extra=()
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$m" | head -n 1)
  has_res=no
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -mindepth 2 -type f -print -quit)" ]; then
    has_res=yes
    args+=(-S "$d/res")
  fi
  # A library needs its own R class when it has resources or lists some in R.txt.
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && { [ $has_res = yes ] || [ -s "$d/R.txt" ]; }; then
    extra+=("$pkg")
  fi
done < <(find "$build/aar/main" -name AndroidManifest.xml -not -path '*/aapt/*' 2>/dev/null | sort)

if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)")
fi

echo "android-res.sh: $aapt_bin ${args[*]}"
"$aapt_bin" "${args[@]}"
# The app keeps its own com.dalmevel.kmtl.Manifest (the custom permission's name); aapt's copy goes.
rm -f "$gen/${app_pkg//.//}/Manifest.java"

# 3. Robolectric's build-system properties.
cat > "$cfg_dir/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$assets
android_resource_apk=$apk
android_custom_package=$app_pkg
EOF
echo "android-res.sh: wrote $apk, R.java under $gen and $cfg_dir/test_config.properties"
