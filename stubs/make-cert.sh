#!/usr/bin/env bash
# Makes what BackendStub (the tests' stand-in for the app's servers) and its clients need, in
# DIR (default target/stub), unless already there:
#   DIR/stub.jks        the server's key store: a self-signed RSA key pair for the four host names
#                       the app calls, localhost and 127.0.0.1 (PKCS12, password changeit)
#   DIR/stub.pem        its certificate, PEM (for curl --cacert)
#   DIR/truststore.jks  a trust store holding only that certificate (PKCS12, password changeit),
#                       for clients: -Djavax.net.ssl.trustStore=DIR/truststore.jks
#   DIR/hosts           the four host names -> ADDRESS (default 127.0.0.1, where the stand-in listens),
#                       for clients: -Djdk.net.hosts.file=DIR/hosts
# Usage: bash stubs/make-cert.sh [DIR] [ADDRESS]
set -euo pipefail

dir="${1:-target/stub}"
address="${2:-127.0.0.1}"
pass=changeit
names=(health-app.example app.example uploads.example crash-reports.example)
mkdir -p "$dir"

if [[ ! -f "$dir/stub.jks" || ! -f "$dir/truststore.jks" ]]; then
  rm -f "$dir/stub.jks" "$dir/truststore.jks" "$dir/stub.pem"
  san="dns:localhost,ip:127.0.0.1"
  for n in "${names[@]}"; do san="dns:$n,$san"; done
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=${names[0]}, O=Landenia test stand-in" -ext "SAN=$san" -ext "EKU=serverAuth" \
    -storetype PKCS12 -keystore "$dir/stub.jks" -storepass "$pass" -keypass "$pass"
  keytool -exportcert -rfc -alias stub -keystore "$dir/stub.jks" -storepass "$pass" -file "$dir/stub.pem"
  keytool -importcert -noprompt -alias stub -file "$dir/stub.pem" \
    -storetype PKCS12 -keystore "$dir/truststore.jks" -storepass "$pass"
fi

printf '%s %s\n127.0.0.1 localhost\n' "$address" "${names[*]}" > "$dir/hosts"
echo "stub certificate, trust store and hosts file are in $dir"
