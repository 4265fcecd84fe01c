#!/usr/bin/env bash
# Builds the resource APK + R.java with Debian's aapt (v1) from src/main/res and the unpacked AARs.
# Usage: aapt-res.sh <module basedir> <build dir> [extra R packages, colon-separated]
set -euo pipefail
BASE="$1"; OUT="$2"; EXTRA="${3:-}"
AAR_DIR="$OUT/aar"
GEN="$OUT/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unzip each AAR into target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
CLASSES="$OUT/classes"
rm -rf "$AAR_DIR"; mkdir -p "$AAR_DIR" "$CLASSES"
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" "${@:3}"; else (cd "$2" && jar xf "$1"); fi; }  # unzip is ~20x faster than jar
for f in "$OUT"/aar-files/*.aar; do
  d="$AAR_DIR/$(basename "$f" .aar)"
  mkdir -p "$d"
  unz "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$CLASSES"
  done
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF"

# 2. make aapt2-era library values digestible by aapt v1:
#    <id name="x"/>                       -> <item type="id" name="x"/>
#    <attr format="..." name="android:x"/> -> <attr name="android:x"/>  (no re-declaring framework attrs)
find "$AAR_DIR" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
#    "@id/x" forward references in layouts etc. -> "@+id/x" (aapt v1 needs the id declared first)
find "$AAR_DIR" -path '*/res/*/*.xml' ! -path '*/res/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 3. aapt
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AAR_DIR"/*/; do
  d="${d%/}"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # R classes are needed only for libraries that have resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    case "$p" in
      ""|com.lannotia.android.graficas|com.google.firebase.icing) ;;   # hand-written R in src/
      *) pkgs+=("$p") ;;
    esac
  fi
done
[ -n "$EXTRA" ] && pkgs+=(${EXTRA//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for app + ${#pkgs[@]} library packages -> $OUT/resources.ap_"
