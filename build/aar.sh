#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the class path and makes R with Debian's aapt
# (see shared notes: aapt v1 needs two rewrites of the AARs' values).
set -euo pipefail
T="$1"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t RUNTIME < <(read_list "$T/aar-runtime.txt")
mapfile -t TEST < <(read_list "$T/aar-test.txt")
RES_ARGS=(); PKGS=(cn.com.prirarix.rcd.system com.prirarix.est.deskkit.openapi)
unpack() { # aar, classes dir
  local aar="$1" out="$2" name dir
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$out"
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"; done
  if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in "${RUNTIME[@]}"; do unpack "$a" "$T/classes"; done
for a in "${TEST[@]}"; do
  printf '%s\n' "${RUNTIME[@]}" | grep -qxF "$a" || unpack "$a" "$T/test-classes"
done
APP_RES=(); [ -d src/main/res ] && APP_RES=(-S src/main/res)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.com.prirarix.rcd.uws
P
