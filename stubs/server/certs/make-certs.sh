#!/bin/sh
# Makes the stand-in's TLS key and the truststore the tests point javax.net.ssl.trustStore at.
# Run once; the outputs are kept beside this script. Needs only the JDK's keytool. Password: changeit.
set -e
cd "$(dirname "$0")"
rm -f standin.p12 standin.pem truststore.p12
keytool -genkeypair -alias standin -keyalg EC -groupname secp256r1 -sigalg SHA256withECDSA \
  -startdate "2000/01/01 00:00:00" -validity 54000 -dname "CN=www.amazon.com" \
  -ext "SAN=dns:api.example,dns:www.amazon.com,dns:amazon.com,dns:www.amazon.ca,dns:amazon.ca,dns:localhost,ip:127.0.0.1" \
  -keystore standin.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore standin.p12 -storepass changeit -rfc -file standin.pem
keytool -importcert -noprompt -alias standin -file standin.pem -keystore truststore.p12 -storetype PKCS12 -storepass changeit
