#!/bin/bash
# Compile the app's resources together with the res/ of every unpacked AAR, using Debian's aapt (v1)
# and framework-res.apk (API 29). Writes R.java for the app package and for every AAR package that has
# resources (same ids everywhere), and the compiled resources (resources.ap_) that Robolectric loads.
# usage: aapt-res.sh MANIFEST APP_RES_DIR AAR_DIR R_SRC_OUT RES_OUT [APP_EXTRA_PACKAGES a:b]
set -euo pipefail
manifest=$1; app_res=$2; aar_dir=$3; r_out=$4; res_out=$5; app_extra=${6:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$r_out"; mkdir -p "$r_out" "$res_out"
# aapt v1 refuses what aapt2 accepts in some AARs (constraintlayout 2.x): a framework attr re-declared
# with a format inside declare-styleable. Drop the format on android:* attrs in the unpacked copies.
find "$aar_dir" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g'
args=(-S "$app_res")          # first -S wins: app resources override library ones
assets=()
[ -d "$(dirname "$app_res")/assets" ] && assets=(-A "$(dirname "$app_res")/assets")
pkgs=(${app_extra//:/ })
for d in "$aar_dir"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then args+=(-S "${d%/}/res"); fi
  # a library needs its own R class when its R.txt lists resources
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$manifest" -I "$framework" "${args[@]}" "${assets[@]}" \
  -J "$r_out" ${extra:+--extra-packages "$extra"} \
  -F "$res_out/resources.ap_"
echo "aapt: $(( ${#args[@]} / 2 )) res dirs, R for app + ${#pkgs[@]} other packages -> $res_out/resources.ap_"
