package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionTest {
    @Test
    void opensTheDriverThatAcceptsItsName() throws Exception {
        ExtendedConnection connection = new ExtendedConnection("AuthScheme=OAuth;InitiateOAuth=OFF", "CDS", ConnectionProperties.INSTANCE, 0);
        assertEquals("CDS", connection.getDriver().getDriverName());
        assertTrue(connection.isInitialized());
        ApiException ex = assertThrows(ApiException.class, () -> new ExtendedConnection("", "Other", ConnectionProperties.INSTANCE, 0));
        assertTrue(ex.getMessage().contains("'Other'"));
    }

    @Test
    void readsGivenPropertiesInAnyCaseAndDefaultsTheRest() {
        ConnectionSettings2 settings = new ConnectionSettings2("UseStreamMode=false;StreamMaxRows=10", ConnectionProperties.INSTANCE);
        assertFalse(settings.getBoolean("usestreammode", true));
        assertEquals(10, settings.getInt("STREAMMAXROWS", 0));
        ConnectionSettings2 defaults = new ConnectionSettings2("", ConnectionProperties.INSTANCE);
        assertEquals(5000, defaults.getInt("StreamMaxRows", 0));
        assertEquals(30, defaults.getInt("MaxRowsTimeout", 0));
        assertTrue(defaults.getBooleanProperty("UseStreamMode", false));
        assertEquals(60, defaults.getInt("Timeout", 0));
    }

    @Test
    void acceptsOnlyItsOwnNames() {
        assertFalse(CdsDriver.acceptsUrl(null));
        assertFalse(CdsDriver.acceptsUrl(""));
        assertTrue(CdsDriver.acceptsUrl("cds"));
        assertFalse(CdsDriver.acceptsUrl("CDS2"));
    }

    @Test
    void connectionStringEdgeCases() {
        ConnectionSettings2 settings = new ConnectionSettings2(" User = a@b ;Password=;URL=http://h/?x=1;;", ConnectionProperties.INSTANCE);
        assertEquals("a@b", settings.getProperty("user"));
        assertEquals("", settings.getProperty("Password"));
        assertEquals("http://h/?x=1", settings.getProperty("URL"));
        assertNull(settings.getProperty("NoSuchProperty"));
    }
}
