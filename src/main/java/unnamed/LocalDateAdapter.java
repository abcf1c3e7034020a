/*
 * Gson deserializer that reads a LocalDate from a JSON string. It tries ISO parsing first, then
 * falls back to the pattern "y-M-d", which also accepts one-digit months and days.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.uppaal.engine.protocol.serializer.AbstractTypeAdapter;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class LocalDateAdapter extends AbstractTypeAdapter implements JsonDeserializer {
    private static LocalDate parseDate(JsonElement json) {
        String text = json.getAsString();
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            // When this second parse also fails, its DateTimeParseException propagates to the
            // caller of deserialize.
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d"));
        }
    }

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseDate(json);
    }
}
