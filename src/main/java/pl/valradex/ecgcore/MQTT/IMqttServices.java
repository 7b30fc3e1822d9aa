/*
 * Callbacks to start, stop and send through MQTT, each given MqttData.
 */
package pl.valradex.ecgcore.MQTT;

public interface IMqttServices {
    void onStartMqttServer(MqttData data);
    void onStopMqttServer(MqttData data);
    void onSendMqttData(MqttData data);
}
