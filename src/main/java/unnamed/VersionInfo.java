/*
 * Gson mapping of one version file, with each field bound to a JSON key of the same name. message
 * keeps its empty-string default when the key is absent. getNotifyAfterDate returns the later of
 * the stored option and a fixed cut-off date.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.uppaal.gui.Main;

import java.time.LocalDate;

public class VersionInfo {
    @SerializedName("version") public String version;
    @SerializedName("message") public String message = "";
    @SerializedName("releaseDate") public LocalDate releaseDate;
    @SerializedName("redirectVersion") public String redirectVersion;

    public static LocalDate getNotifyAfterDate() {
        var latestReleaseNotifiedDate = Main.mainOptions.latestReleaseNotifiedDate;
        var previous = LocalDate.parse("2023-03-06");
        // The stored date must be non-null; when it equals the cut-off or falls before it, the
        // cut-off is returned.
        if (latestReleaseNotifiedDate.isAfter(previous)) return latestReleaseNotifiedDate;
        return previous;
    }
}
