// Stand-in server (not part of the app): distance, bearing, text matching and loose date reading.
package stubs.server;

import java.text.Normalizer;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Geo {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private Geo() {}

    /** Great-circle distance in metres (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Initial compass bearing in degrees (0 = north, clockwise). */
    static double bearing(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Text for matching: NFKC (full-width ASCII to half), hiragana to katakana, lower case, no spaces. */
    static String norm(String s) {
        if (s == null) return "";
        String n = Normalizer.normalize(s, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT);
        StringBuilder b = new StringBuilder(n.length());
        for (char c : n.toCharArray()) {
            if (Character.isWhitespace(c) || c == '\u3000') continue;
            b.append(c >= '\u3041' && c <= '\u3096' ? (char) (c + 0x60) : c);
        }
        return b.toString();
    }

    /** Words of a search text (split on spaces, each normalised); all must match. */
    static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String w : Normalizer.normalize(s, Normalizer.Form.NFKC).split("[\\s\u3000]+")) {
            if (!w.isEmpty()) out.add(norm(w));
        }
        return out;
    }

    static boolean matches(List<String> words, String... fields) {
        if (words.isEmpty()) return false;
        StringBuilder all = new StringBuilder();
        for (String f : fields) all.append(norm(f)).append('\u0000');
        for (String w : words) if (all.indexOf(w) < 0) return false;
        return true;
    }

    /**
     * Reads a date-time by its digits: one run of 8+ digits is taken as yyyyMMdd[HHmm[ss]], otherwise the runs are
     * year, month, day, hour, minute, second in that order ("2025/5/1 9:00" and "202505010900" both work); a
     * three-digit run after the seconds is milliseconds. Returns null when no date can be read.
     */
    static LocalDateTime parseLoose(String s) {
        if (s == null) return null;
        List<String> parts = new ArrayList<>();
        for (String r : s.trim().split("\\D+")) if (!r.isEmpty()) parts.add(r);
        if (parts.isEmpty()) return null;
        try {
            List<Integer> f = new ArrayList<>();
            int next = 0;
            if (parts.get(0).length() >= 8) {
                String d = parts.get(next++);
                int pos = 0;
                for (int c : new int[] {4, 2, 2, 2, 2, 2}) {
                    if (pos + c > d.length()) break;
                    f.add(Integer.parseInt(d.substring(pos, pos + c)));
                    pos += c;
                }
            }
            while (f.size() < 6 && next < parts.size()) f.add(Integer.parseInt(parts.get(next++)));
            if (f.size() < 3) return null;
            boolean secondsGiven = f.size() == 6;
            while (f.size() < 6) f.add(0);
            int millis = secondsGiven && next < parts.size() && parts.get(next).length() == 3 ? Integer.parseInt(parts.get(next)) : 0;
            return LocalDateTime.of(f.get(0), f.get(1), f.get(2), f.get(3), f.get(4), f.get(5), millis * 1_000_000);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
