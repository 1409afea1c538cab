#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in $1/aars: their classes into $1/classes (one jar),
# their res into $1/aar-res/<name>/res with the fixes Debian's aapt (v1) needs, and the packages of
# those whose R.txt is not empty into $1/aar-res/packages.txt.
set -euo pipefail
target=$1
rm -rf "$target/aar-res"
mkdir -p "$target/classes" "$target/aar-res"
: > "$target/aar-res/packages.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  work="$target/aar-res/$name"
  mkdir -p "$work"
  unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' R.txt -d "$work" 2>/dev/null || true
  if [ -f "$work/classes.jar" ]; then
    unzip -q -o "$work/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes"
    rm "$work/classes.jar"
  fi
  if [ -s "$work/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1 >> "$target/aar-res/packages.txt"
  fi
  [ -d "$work/res" ] || continue
  find "$work/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e 's#<attr name="android:lStar"\s*/>##g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$work/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
  # Res for API levels past Debian's framework-res (29) name framework resources it lacks.
  rm -rf "$work"/res/*-v3[0-9]
  # <macro> resources (aapt v1 cannot read them) are name-to-value aliases: put each value where
  # @macro/ names it and drop the definitions.
  grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$work/res" \
    | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$work/macros.sed" || true
  if [ -s "$work/macros.sed" ]; then
    echo '/<macro name=/d' >> "$work/macros.sed"
    find "$work/res" -name '*.xml' -exec sed -i -f "$work/macros.sed" {} +
  fi
  rm -f "$work/macros.sed"
done
