package app.push.model;

/**
 * A push SDK event. uniqueField names the prop column (propKey or propValue) that narrows the
 * match when an event replaces or deletes a stored one.
 */
public class PushEvent {
    private long pkid;
    private String clientId;
    private String eventType;
    private String eventName;
    private String propKey;
    private String propValue;
    private String propJson;
    private String status;
    private String uniqueField;

    public long getPkid() {
        return pkid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPropKey() {
        return propKey;
    }

    public String getPropValue() {
        return propValue;
    }

    public String getPropJson() {
        return propJson;
    }

    public String getStatus() {
        return status;
    }

    public String getUniqueField() {
        return uniqueField;
    }

    public static class PushEventBuilder {
        private final PushEvent event = new PushEvent();

        public PushEventBuilder pkid(long pkid) {
            event.pkid = pkid;
            return this;
        }

        public PushEventBuilder clientId(String clientId) {
            event.clientId = clientId;
            return this;
        }

        public PushEventBuilder eventType(String eventType) {
            event.eventType = eventType;
            return this;
        }

        public PushEventBuilder eventName(String eventName) {
            event.eventName = eventName;
            return this;
        }

        public PushEventBuilder propKey(String propKey) {
            event.propKey = propKey;
            return this;
        }

        public PushEventBuilder propValue(String propValue) {
            event.propValue = propValue;
            return this;
        }

        public PushEventBuilder propJson(String propJson) {
            event.propJson = propJson;
            return this;
        }

        public PushEventBuilder status(String status) {
            event.status = status;
            return this;
        }

        public PushEventBuilder uniqueField(String uniqueField) {
            event.uniqueField = uniqueField;
            return this;
        }

        public PushEvent build() {
            return event;
        }
    }
}
