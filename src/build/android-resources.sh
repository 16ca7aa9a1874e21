#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml); not meant to be run by hand.
#
# 1. unpacks the AARs that maven-dependency-plugin copied into target/aar-files/{main,test}
# 2. puts their classes.jar (and libs/*.jar) on the class paths by unzipping them into
#    target/classes (main AARs) and target/test-classes (test-only AARs); -n never overwrites,
#    so app classes that replace library classes win on incremental builds too
# 3. applies two generic text fixes that Debian's aapt v1 needs in AAR values XML
# 4. runs aapt over src/main/res + every AAR res dir (+ src/main/assets), writing R.java for the
#    app and for every AAR package, and the binary resources package (.ap_) that Robolectric loads
# 5. swaps the attr and anim type ids (swap-types.py) so that the ids are those of the given R.java
set -euo pipefail

target=$1      # ${project.build.directory}
manifest=$2    # src/main/AndroidManifest.xml
appres=$3      # src/main/res
gen=$4         # generated-sources dir for R.java (added as a source root by exec-maven-plugin)
apk=$5         # resources package written by aapt
framework=${6:-/usr/share/android-framework-res/framework-res.apk}
assets=${7:-}  # src/main/assets, packed into the .ap_ when it exists
extra_own=${8:-}  # packages of the tree's own code that use an R the tree lacks (colon-separated)
given=${9:-}      # packages whose R.java the tree holds: no R is written for them (colon-separated)

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

unpack() {   # $1 dir of .aar files, $2 dir to unpack them into, $3 class dir
  local aar name dir jar
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$2/$name
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # aapt v1: <id name="x"/> -> <item type="id" name="x"/>
      # aapt v1: <attr format="..." name="android:foo"/> inside declare-styleable redefines a
      #          framework attribute ("has already been defined"): drop the format
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      fi
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -n "$jar" -d "$3"; fi
      done
      touch "$dir/.unpacked"
    fi
  done
}

unpack "$target/aar-files/main" "$target/aar/main" "$target/classes"
unpack "$target/aar-files/test" "$target/aar/test" "$target/test-classes"

# every main AAR with resources: one -S each, its manifest package in --extra-packages
res_args=()
packages=()
for dir in "$target"/aar/main/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "${dir}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
packages+=(${extra_own//:/ })
kept=()
for p in "${packages[@]}"; do
  case ":$given:" in *":$p:"*) ;; *) kept+=("$p") ;; esac
done
extra=$(IFS=:; echo "${kept[*]}")

asset_args=()
if [ -n "$assets" ] && [ -d "$assets" ]; then asset_args=(-A "$assets"); fi

rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
# -S order = priority: the app's res first, then the libraries (overlays, --auto-add-overlay)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" \
  -S "$appres" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$apk"
python3 "$(dirname "$0")/swap-types.py" "$apk" "$gen"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, ${#res_args[@]} AAR resource args -> $apk"
