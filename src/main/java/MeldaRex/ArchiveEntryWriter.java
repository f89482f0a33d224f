/*
 * Interface for writers that take entries through openEntry, chunked writeData calls carrying an
 * isLast flag, and closeEntry, exposing the result through getBytes.
 */
package MeldaRex;

public interface ArchiveEntryWriter {
  void openEntry(String name) throws CryptoException;

  void writeData(byte[] buffer, int offset, int length, boolean isLast) throws CryptoException;

  void closeEntry() throws CryptoException;

  byte[] getBytes();

  ArchiveEntryWriter duplicate() throws ArchiveException;
}
