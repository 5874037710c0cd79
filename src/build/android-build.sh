#!/usr/bin/env bash
# Build glue run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes
# on the class path, filters a copy of each library's res/ for Debian's aapt (v1), and runs aapt to
# make R.java for the app and the library packages plus the resource apk that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing (apt-get install android-framework-res)" >&2; exit 1; }

unpack() { # $1 archive, $2 dir
  mkdir -p "$2"
  if [ -z "${USE_JAR:-}" ] && command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$(realpath "$OLDPWD/$1")"); fi
}

res_dirs=() pkgs=()
skip=" ${R_SKIP_PACKAGES:-androidx.lifecycle.runtime} "
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T"/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar) dir=$T/aars/$kind/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; unpack "$aar" "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        tmp=$(mktemp -d); unpack "$jar" "$tmp"
        rm -rf "$tmp/META-INF" "$tmp/module-info.class"; cp -r "$tmp"/. "$out"/; rm -rf "$tmp"
      done
      touch "$dir/.done"
    fi
    [ $kind = main ] || continue
    if [ -d "$dir/res" ]; then
      rdir=$T/aar-res/$name
      if [ ! -d "$rdir" ] || [ "$dir/.done" -nt "$rdir" ]; then
        rm -rf "$rdir"; mkdir -p $T/aar-res; cp -r "$dir/res" "$rdir"; perl src/build/filter-res-api29.pl "$rdir"
      fi
      res_dirs+=(-S "$rdir")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      case "$skip" in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
    fi
  done
done

mkdir -p $T/generated-sources/r $T/android
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -I "$FRAMEWORK" \
  -J $T/generated-sources/r --custom-package com.galtavia.cguindia --extra-packages "$extra" \
  -F $T/android/resources.ap_

# An id of the skipped packages' own R.java must not be handed out again.
for p in $skip; do
  f=src/main/java/${p//.//}/R.java
  [ -f "$f" ] || continue
  for v in $(grep -o '= *[0-9]\+' "$f" | tr -d '= '); do
    if grep -rq "= 0x$(printf '%08x' "$v");" $T/generated-sources/r; then echo "WARNING: id $v of $f is also generated" >&2; fi
  done
done

assets=$PWD/src/main/assets
[ -d "$assets" ] || { assets=$PWD/$T/android/assets; mkdir -p "$assets"; }
cfg=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p $cfg
cat > $cfg/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.galtavia.cguindia
PROPS
