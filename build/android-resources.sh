#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# $1: the build directory (Maven's project.build.directory).
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$out/classes" "$out/aar-test-classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res_dirs=()
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # the support library's classes belong to the main class path, androidx.test's to the tests' alone
    case $(basename "$aar") in
        androidx.*) dest=$out/aar-test-classes ;;
        *) dest=$out/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$dest"
        rm -rf "$dest/META-INF"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
    fi
done

assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$top/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J "$out/generated-sources/r" -F "$out/resources.apk"

# Robolectric reads the app's manifest, resources and assets from here
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.galrelor
PROPS
