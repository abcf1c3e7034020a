/*
 * Fetches release information for a version on a background thread started by the constructor and
 * delivers the result through the public future. It follows redirectVersion links, fetching each
 * named version in turn. An IOException while following redirects completes the future with an
 * empty Optional; other failures complete it exceptionally.
 */
package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.uppaal.engine.SwingFuture;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.LocalDate;
import java.util.Optional;

public final class VersionChecker {
    private final Thread future_thread;
    public final SwingFuture future;
    private final String version;

    public VersionChecker(String version) {
        this.version = version;
        this.future = new SwingFuture();
        // A daemon thread, so a slow or hung request does not keep the JVM from exiting.
        this.future_thread = new Thread(this::retrieveInfo, "VersionInformationRetriever");
        this.future_thread.setDaemon(true);
        this.future_thread.start();
    }

    private static URL buildUrl(String version) throws MalformedURLException {
        // A null or blank version falls back to the generic file instead of a version-specific
        // one.
        if (version == null || version.isBlank()) {
            return new URL("https://versioncheck.example/version.txt");
        }
        return new URL("https://versioncheck.example/version-" + version + ".txt");
    }

    private void retrieveInfo() {
        try {
            // A failed first fetch yields a default VersionInfo, whose redirectVersion is null, so
            // the loop is skipped and the future holds that default rather than an empty Optional.
            VersionInfo info = findInfo(version).orElseGet(VersionInfo::new);
            String lastVersion = version;
            // Stops when there is no redirect or when the redirect names the version just fetched.
            // Example: "a" redirects to "b", and "b" redirects to "b", so "b" is fetched once and
            // the loop ends.
            while (info.redirectVersion != null && !info.redirectVersion.equals(lastVersion)) {
                lastVersion = info.redirectVersion;
                // Unlike the first fetch, an IOException here reaches the outer catch and gives an
                // empty Optional.
                info = fetchInfo(lastVersion);
            }
            future.complete(Optional.of(info));
        } catch (IOException exception) {
            future.complete(Optional.empty());
        } catch (Exception exception) {
            future.completeExceptionally(exception);
        }
    }

    private static Optional<VersionInfo> findInfo(String version) {
        VersionInfo info;
        try {
            info = fetchInfo(version);
        } catch (IOException exception) {
            return Optional.empty();
        }
        return Optional.of(info);
    }

    private static VersionInfo fetchInfo(String version) throws IOException {
        URL url = buildUrl(version);
        JsonElement infoJSON = JsonParser.parseReader(new JsonReader(new InputStreamReader(url.openStream())));
        // Builds a new Gson for each fetch, with LocalDateAdapter registered so that releaseDate
        // is parsed from a string.
        return new GsonBuilder()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
                .serializeSpecialFloatingPointValues()
                .create()
                .fromJson(infoJSON, VersionInfo.class);
    }
}
