#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes and makes R and target/resources.ap_ with Debian's aapt2.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/aapt
rm -rf $T/generated-sources/aapt/*
libs=() packages=() assets=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*'; done
  fi
  # support-compat brings its classes only; its resources clash with androidx core's.
  case "$name" in support-compat-*) continue ;; esac
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/flat/$name.flata ] || aapt2 compile --dir "$dir/res" -o $T/flat/$name.flata
    libs+=(-R $T/flat/$name.flata)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview.R is committed with its ids pinned in public.xml.
    [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
  fi
done
rm -f $T/flat/app.flata
aapt2 compile --dir src/main/res -o $T/flat/app.flata
[ -d src/main/assets ] && assets+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java $T/generated-sources/aapt \
  --extra-packages "$extra" --auto-add-overlay "${libs[@]}" -R $T/flat/app.flata "${assets[@]}"
