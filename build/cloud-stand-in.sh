#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-test-resources) for the tests' JVM (surefire's
# systemPropertyVariables name these files):
#   $1 = project.build.directory, $2 = java.home, $3 = the android-all jar Robolectric runs on
# - target/cloud/hosts: the cloud's host names on this machine (jdk.net.hosts.file), so the app's
#   HTTP calls reach the cloud stand-in (stubs/com/gl/sim/cloud) and nothing else
# - target/cloud/cloud.p12: a key store with one certificate naming each host, made by keytool;
#   the stand-in shows it and the app trusts it (javax.net.ssl.keyStore / trustStore)
# - target/robolectric-deps/: android-all without its few org.apache.http classes, so that the
#   sandbox loads all of org.apache.http from httpclient/httpcore (robolectric.dependency.dir)
set -euo pipefail
out=$1 jh=$2 androidAll=$3
HOSTS="www.smarthome.example voice.smarthome.example www.vendor.example msg.vendor.example update.example
  cloud.example api.seniverse.com hotel.vendor.example"
mkdir -p "$out/cloud" "$out/robolectric-deps"
# One loopback address per checkout (127.0.1.x on Linux's 127/8), so that test runs of several checkouts on one
# machine each reach their own stand-in on port 443
ip=127.0.1.$(( $(printf '%s' "$out" | cksum | cut -d' ' -f1) % 250 + 1 ))
{ echo "127.0.0.1 localhost"; echo "$ip" $HOSTS; } > "$out/cloud/hosts"
san=$(printf 'dns:%s,' $HOSTS)
rm -f "$out/cloud/cloud.p12"
"$jh/bin/keytool" -genkeypair -keystore "$out/cloud/cloud.p12" -storetype PKCS12 -storepass stand-in \
  -alias cloud -keyalg RSA -keysize 2048 -validity 3650 -dname CN=cloud-stand-in -ext "SAN=${san%,}" 2>/dev/null
dst=$out/robolectric-deps/$(basename "$androidAll")
if [ ! -s "$dst" ] || [ "$androidAll" -nt "$dst" ]; then
  python3 - "$androidAll" "$dst.part" <<'PY'
import shutil, sys, zipfile
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w') as dst:
    for entry in src.infolist():
        if not entry.filename.startswith('org/apache/http/'):
            with src.open(entry) as a, dst.open(entry, 'w') as b:
                shutil.copyfileobj(a, b)
PY
  mv "$dst.part" "$dst"
fi
