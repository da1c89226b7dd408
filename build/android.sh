#!/bin/bash
# Unpacks the AAR dependencies, makes R with Debian's aapt and puts the AARs' classes on the
# class paths. Called by maven-antrun in generate-sources: OUT FRAMEWORK_RES MAIN_AARS TEST_AARS
# (the AAR lists colon-separated).
set -e
OUT=$1; FRAMEWORK=$2; MAIN=$3; TEST=$4
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/aapt" "$OUT/robolectric"
unpack() { # list, classes dir
  IFS=: read -ra files <<< "$1"
  for aar in "${files[@]}"; do
    [ -n "$aar" ] || continue
    dir="$OUT/aars/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
      done
    fi
    echo "$dir"
  done
}
MAIN_DIRS=$(unpack "$MAIN" "$OUT/classes")
unpack "$TEST" "$OUT/test-classes" > /dev/null
# aapt v1 does not take some newer value forms.
find "$OUT/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)" */>#<attr name="\1"/>#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*" */>#<attr name="\1"/>#g' {} +
RES=(-S "$BASE/src/main/res"); PKGS=()
for dir in $MAIN_DIRS; do
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$OUT/generated-sources/aapt" -F "$OUT/robolectric/resources.apk"
