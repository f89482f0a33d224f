package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VirtualFileRecordTest {
    static final byte[] HASH = {1, 2, 3};
    static final String V1 = String.format("%-26s%9s%-6s%-6s%8s%-25s%-25s", "FILE.TXT", "", "250102", "103000", "", "DEST", "ORIG");
    static final String V2 = String.format("%-26s%-8s%-10s%-25s%-25s", "FILE.TXT", "20250102", "1030001234", "DEST", "ORIG");

    static VirtualFileRecord record(String date, String time, byte[] header) {
        VirtualFileRecord rec = new VirtualFileRecord();
        rec.copyFrom(new VirtualFileInfo("FILE.TXT", date, time, "ATTR", "DEST", "ORIG", header));
        return rec;
    }

    static VirtualFileRecord v2() {
        return record("20250102", "1030001234", HASH);
    }

    static byte[] write(VirtualFileRecord rec, boolean negative, int version, ProtectionSettings props, boolean transfer) {
        RecordWriter out = new RecordWriter(false);
        if (negative) {
            rec.writeNegativeEntry(out, version, props, null, transfer);
        } else {
            rec.writeEntry(out, version, props, null, transfer);
        }
        return out.toByteArray();
    }

    static String text(byte[] data) {
        return ByteUtil.toText(data);
    }

    @Test
    void buildHeaderLaysTheFieldsOutAtTheirWidths() {
        assertEquals(String.format("%-26s%-6s%-6s%-25s%-25s", "FILE.TXT", "250102", "103000", "DEST", "ORIG"),
                text(record("250102", "103000", new byte[0]).buildHeader(1)));
        VirtualFileRecord rec = v2();
        assertEquals(V2 + "\1\2\3", text(rec.buildHeader(3)));
        rec.setReasonCode(3);
        write(rec, true, 2, null, false); // an "N" record takes the originator as creator and drops the header bytes
        assertEquals(V2 + String.format("%-25s", "ORIG"), text(rec.buildHeader(2)));
        rec.setActive(false);
        assertEquals(V2, text(rec.buildHeader(2)));
    }

    @Test
    void writesEntriesAndNegativeEntriesForEachVersion() {
        assertEquals("E" + V1, text(write(record("250102", "103000", HASH), false, 1, null, false)));
        String e2 = "E" + String.format("%-26s%3s%-8s%-10s%8s%-25s%-25s", "FILE.TXT", "", "20250102", "1030001234", "", "DEST", "ORIG");
        assertEquals(e2, text(write(v2(), false, 2, null, false)));
        VirtualFileRecord rec = v2();
        assertEquals(e2 + "\0\0\0\0", text(write(rec, false, 3, null, false)));
        assertEquals(0, rec.getHeaderBytes().length);

        rec = record("250102", "103000", HASH);
        rec.setReasonCode(5);
        rec.setReasonText("Bad");
        assertEquals("N" + String.format("%-26s%9s%-6s%-6s%-25s%-25s%-25s", "FILE.TXT", "", "250102", "103000", "DEST", "ORIG", "ORIG") + "05003Bad",
                text(write(rec, true, 1, null, false)));
        rec = v2();
        String n2 = "N" + String.format("%-26s%6s%-8s%-10s%-25s%-25s%-25s", "FILE.TXT", "", "20250102", "1030001234", "DEST", "ORIG", "ORIG") + "00000";
        assertEquals(n2, text(write(rec, true, 2, null, false)));
        assertEquals(n2 + "\0\0\0\0", text(write(v2(), true, 3, null, false)));
    }

    @Test
    void signsVersion3RecordsAndCopiesThemInTransferMode(@TempDir Path dir) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("key", pair.getPrivate(), "secret".toCharArray(), new Certificate[] {cert});
        Path file = dir.resolve("key.p12");
        try (OutputStream out = Files.newOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        ProtectionSettings props = new ProtectionSettings(file.toString(), "secret");

        for (boolean negative : new boolean[] {false, true}) {
            VirtualFileRecord rec = v2();
            rec.setReasonCode(negative ? 7 : 0);
            byte[] data = write(rec, negative, 3, props, false);
            byte[] sig = rec.getTrailerBytes();
            assertArrayEquals(sig, Arrays.copyOfRange(data, data.length - sig.length, data.length));
            CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(rec.buildHeader(3)), sig);
            assertTrue(signed.getSignerInfos().iterator().next().verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));

            VirtualFileRecord copy = new VirtualFileRecord();
            if (negative) {
                copy.parseNegativeHeader(data, 0, 3);
            } else {
                copy.parseHeader(data, 0, 3);
            }
            assertArrayEquals(sig, copy.getTrailerBytes());
            assertArrayEquals(data, write(copy, negative, 3, null, true));
        }
    }

    @Test
    void parsesEntriesOfEachVersionAndNegativeEntries() {
        for (int version = 1; version <= 3; version++) {
            VirtualFileRecord rec = version == 1 ? record("250102", "103000", HASH) : v2();
            VirtualFileRecord copy = new VirtualFileRecord();
            copy.parseHeader(write(rec, false, version, null, false), 0, version);
            assertEquals("FILE.TXT", copy.getVirtualFileName());
            assertEquals(version == 1 ? "250102103000" : "202501021030001234", copy.computeSignature(""));
            assertEquals("DEST", copy.getDestination());
            assertEquals("ORIG", copy.getOriginator());
        }
        byte[] data = ByteUtil.encode("xxN" + String.format("%-26s%6s%-8s%-10s%-25s%-25s%-25s", "FILE.TXT", "", "20250102", "1030001234", "DEST", "ORIG", "CRE")
                + "12004Full\0\3\1\2\3\0\2\5\6");
        VirtualFileRecord rec = new VirtualFileRecord();
        rec.parseNegativeHeader(data, 2, 3);
        assertEquals("FILE.TXT|202501021030001234|DEST|ORIG|CRE|12|Full", negativeFields(rec));
        assertArrayEquals(HASH, rec.getHeaderBytes());
        assertEquals("\5\6", rec.getTrailerText());

        VirtualFileRecord v1 = record("250102", "103000", HASH);
        v1.setReasonCode(5);
        v1.setReasonText("Checksum");
        rec.parseNegativeHeader(write(v1, true, 1, null, false), 0, 1);
        assertEquals("FILE.TXT|250102103000|DEST|ORIG|ORIG|5|Checksum", negativeFields(rec));
    }

    static String negativeFields(VirtualFileRecord rec) {
        return String.join("|", rec.getVirtualFileName(), rec.computeSignature(""), rec.getDestination(), rec.getOriginator(),
                rec.getCreator(), "" + rec.getReasonCode(), rec.getReasonText());
    }

    @Test
    void copiesFromVirtualFileInfoAndCombinesDateTimeAndValue() {
        VirtualFileRecord rec = v2();
        assertEquals("FILE.TXT", rec.getVirtualFileName());
        assertArrayEquals(HASH, rec.getHeaderBytes());
        assertEquals("202501021030001234abc", rec.computeSignature("abc"));
    }

    @Test
    void refusesAValueTooLongForItsField() {
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> write(record("2025010299", "1030001234", HASH), false, 2, null, false));
        assertTrue(ex.getMessage().contains("Virtual File Date"), ex.getMessage());
    }

    @Test
    void readsAVersion3RecordWithoutHeaderBytes() {
        for (boolean negative : new boolean[] {false, true}) {
            byte[] data = write(record("20250102", "1030001234", new byte[0]), negative, 3, null, false);
            VirtualFileRecord rec = new VirtualFileRecord();
            if (negative) {
                rec.parseNegativeHeader(data, 0, 3);
            } else {
                rec.parseHeader(data, 0, 3);
            }
            assertEquals("", rec.getHeaderText());
            assertEquals("", rec.getTrailerText());
            assertEquals("ORIG", rec.getOriginator());
        }
    }
}
