#!/usr/bin/env bash
# Build step run by Maven (exec plugin, generate-sources): puts the classes of the AARs that
# Maven copied to target/aars on the main and test class paths, makes R (for the app, every
# library and every module package whose files use an R that is not hand-written) and the
# resource apk with Debian's aapt, and tells Robolectric where the manifest and resources are.
set -euo pipefail
fw="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r

unpack() { # folder of AARs, class output folder, folder of AARs already unpacked elsewhere
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    [ -n "$3" ] && [ -e "$3/$n.aar" ] && continue
    d=$t/aar/$n
    if [ ! -d "$d" ]; then
      unzip -q -o "$a" -d "$d"
      # Two text fixes make the AARs' values readable to Debian's aapt.
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
          -e 's/<id name=/<item type="id" name=/g' \
          -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
          -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
      fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
unpack $t/aars/main $t/classes ""
unpack $t/aars/test $t/test-classes $t/aars/main

res=(-S src/main/res)
pkgs=()
for a in $t/aars/main/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# Module packages that use an R of their own, and the packages whose R is hand-written.
src=src/main/java
hand=$(find $src -name R.java | sed -E "s#^$src/##; s#/R\.java##; s#/#.#g")
own=$( { grep -rhoE '^import [a-z0-9_.]+\.R;' $src | sed -E 's/^import (.*)\.R;/\1/'
         grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' $src | xargs grep -L -E '^import [a-z0-9_.]+\.R;' \
           | xargs grep -hoE -m1 '^package [a-z0-9_.]+' | sed 's/^package //'; } | sort -u)
for p in $own; do
  grep -qxF "$p" <<<"$hand" || pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.drabeza.watch.teacher$' | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $t/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$fw" \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
for p in $hand; do rm -f "$t/generated-sources/r/${p//.//}/R.java"; done

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
CFG
