/*
 * Converts a list of name-value pairs into HiveMQ client MQTT 5 user properties, adding each pair
 * in list order; an empty list yields properties with no entries.
 */
package app.mqtt;

import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserPropertiesBuilder;

import app.message2.UserProperty;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserPropertiesMapper {

    public static @NotNull Mqtt5UserProperties toUserProperties(final @NotNull List<UserProperty> userProperties) {
        final Mqtt5UserPropertiesBuilder builder = Mqtt5UserProperties.builder();
        for (final UserProperty userProperty : userProperties) {
            builder.add(userProperty.getName(), userProperty.getValue());
        }
        return builder.build();
    }
}
