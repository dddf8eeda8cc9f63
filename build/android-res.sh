#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs.
#   $1 = project basedir, $2 = project.build.directory
# - puts every AAR's classes.jar (+ libs/*.jar) into target/classes (compile + test class path)
#   and test-only AARs into target/aar-test-classes (surefire additionalClasspathElements)
# - aapt: R.java for the app and every AAR package that has resources, plus target/resources.ap_
#   (with src/main/assets)
# - writes com/android/tools/test_config.properties so Robolectric finds the apk and manifest
#   (target/AndroidManifest.xml: the manifest under the app's package name)
set -euo pipefail
base=$1 out=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.queeclink.home
# the app's package name (applicationId): its manifest and resource table are built under it, R stays in APP_PKG
APP_ID=com.sylarex.newthinker

extract() { # $1 = dir of *.aar copied by maven-dependency-plugin, $2 = class dest dir
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null
    done
  done
  return 0
}
extract "$out/aar" "$out/classes"
[ -d "$out/aar-test" ] && extract "$out/aar-test" "$out/aar-test-classes"

# Make AAR resources digestible for aapt 1 (Debian's, linking against API 29 framework-res):
#  - aapt2-only <id name=".."/> -> <item type="id" name=".."/>
#  - format="..." on android:* attrs inside declare-styleable is a redefinition for aapt 1
#  - drop -v30+ qualifier dirs (API 30+ framework attrs are unknown to the API 29 framework-res);
#    at runtime the unqualified resources are used instead
#  - android:lStar (API 31) in core's ColorStateListItem styleable becomes a local attr android_lStar:
#    R.styleable.ColorStateListItem_android_lStar keeps its name (core's classes read it), it is simply never set
fix_res() {
  find "$1" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$1" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' {} +
  # aapt 1 wants @+id/ for ids first used before they are declared
  find "$1" -name '*.xml' \( -path '*/layout*' -o -path '*/xml*' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
}

res=(-S "$base/src/main/res")   # first -S wins: app resources override library ones
pkgs=()
for a in "$out"/aar/*.aar; do
  d="${a%.aar}"
  [ -d "$d/res" ] && { fix_res "$d/res"; res+=(-S "$d/res"); }
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# the code reads the R classes of two stand-in libraries (stubs/): same ids, made by the same call
pkgs+=(com.wx.wheelview com.garrafen.support.jdplay)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
man="$out/AndroidManifest.xml"
sed "s/package=\"$APP_PKG\"/package=\"$APP_ID\"/" "$base/src/main/AndroidManifest.xml" > "$man"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$man" --custom-package "$APP_PKG" "${res[@]}" -A "$base/src/main/assets" \
  -I "$FRAMEWORK" -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$extra"

cfg="$out/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$man
android_custom_package=$APP_PKG
PROPS

# the native stand-ins (java.library.path=target/native in surefire's argLine): libSylarex (the device SDK)
# and libTOCO_Player (the doorbell player), each built by gcc from stubs/native
jh=${3:-${JAVA_HOME:-}}
mkdir -p "$out/native"
for pair in sylarex.c:Sylarex toco_player.c:TOCO_Player; do
  c=$base/stubs/native/${pair%%:*}
  [ -f "$c" ] && gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/native/lib${pair##*:}.so" "$c"
done
exit 0
