/*
 * Shared MQTT constants: broker URI, reading topic and exactly-once QoS 2.
 */
package pl.valradex.ecgcore.MQTT;

public class MqttPreferences {

    public static final String broker = "tcp://203.0.113.10";
    public static final String topic = "ecgServer/reading";
    public static final int qos = 2;
}
