/*
 * Stand-in for the OpenVPN engine's config reader: it parses an OpenVPN config for real, the
 * directives that a client profile needs and the inline <ca>, <cert>, <key>, <tls-auth> and
 * <pkcs12> blocks, and throws ConfigParseError on input that OpenVPN would refuse.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    private final Map<String, List<String>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        int number = 0;
        while ((line = in.readLine()) != null) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<")) {
                if (!line.endsWith(">") || line.startsWith("</")) {
                    throw new ConfigParseError("Line " + number + ": unexpected " + line);
                }
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                while (true) {
                    String inner = in.readLine();
                    if (inner == null) {
                        throw new ConfigParseError("No closing </" + tag + "> for <" + tag + ">");
                    }
                    if (inner.trim().equals("</" + tag + ">")) {
                        break;
                    }
                    body.append(inner).append('\n');
                }
                options.put(tag, Collections.singletonList(VpnProfile.INLINE_TAG + body));
                continue;
            }
            String[] words = line.split("\\s+");
            // Words split on whitespace with no quoting, so a quoted argument breaks at its
            // spaces, and a repeated directive replaces the earlier one: with two remote lines
            // only the last is kept. The real ConfigParser honours quotes and keeps every
            // occurrence, each remote becoming a connection.
            options.put(words[0], Arrays.asList(words).subList(1, words.length));
        }
        if (!options.containsKey("client") && !options.containsKey("tls-client")) {
            throw new ConfigParseError("Not a client config: client or tls-client is missing");
        }
    }

    private String first(String option) {
        List<String> args = options.get(option);
        return args == null || args.isEmpty() ? null : args.get(0);
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        VpnProfile profile = new VpnProfile("converted Profile");
        List<String> remote = options.get("remote");
        if (remote != null) {
            if (remote.isEmpty()) {
                throw new ConfigParseError("remote needs a host");
            }
            profile.mServerName = remote.get(0);
            String port = remote.size() > 1 ? remote.get(1) : first("port");
            if (port != null) {
                try {
                    profile.mServerPort = Integer.parseInt(port);
                } catch (NumberFormatException e) {
                    throw new ConfigParseError("Bad port: " + port);
                }
            }
        }
        profile.mCaFilename = first("ca");
        profile.mClientCertFilename = first("cert");
        profile.mClientKeyFilename = first("key");
        profile.mTLSAuthFilename = first("tls-auth");
        profile.mPKCS12Filename = first("pkcs12");
        return profile;
    }
}
