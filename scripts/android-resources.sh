#!/usr/bin/env bash
# Build step (generate-sources): puts the AndroidX AARs' classes on the class paths and packages
# the app's and the AARs' Android resources with Debian's aapt for Robolectric.
#   - each AAR under target/aars/{main,test} has its classes.jar (and libs/*.jar) unpacked into
#     target/classes or target/test-classes;
#   - one aapt call packages src/main/res with every AAR's res into target/resources.ap_ and writes
#     the R classes of the libraries whose code reads them into target/generated-sources/aapt
#     (the app's own R.java is committed, so aapt's copy of it is dropped);
#   - Robolectric finds the package through com/android/tools/test_config.properties.
# usage: android-resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
root=$(pwd)
t=$root/target
work=$t/aar-work
gen=$t/generated-sources/aapt
rm -rf "$work" "$gen"
mkdir -p "$work/x" "$work/res" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=()
for scope in main test; do
  [ "$scope" = main ] && dest=$t/classes || dest=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$work/x/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' > /dev/null
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$work/res/$name"
      # aapt1 knows neither aapt2's <id name=".."/> shorthand nor API 31's android:lStar.
      find "$work/res/$name" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d' {} +
      res_args+=(-S "$work/res/$name")
    fi
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"
rm -f "$gen/com/caltatro/edge/boxoffice/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.caltatro.edge.boxoffice
PROPS
