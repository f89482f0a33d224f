/*
 * Holds one tar entry's metadata and payload: names, owner ids and names, times, sizes, type flag,
 * mode, header and data. The mode is stored as an 8-byte field built by buildModeField from three
 * octal digits that setMode checks. The payload can come from data bytes or a stream, and
 * getDataStream prefers non-empty data. setTypeFlag also adjusts the link flag. clone copies each
 * field into a new entry.
 */
package MeldaRex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class TarEntry
  extends MimeBase {
  private boolean linked = false;
  private boolean extended = false;
  private int uid = 0;
  private int gid = -1;
  private int typeFlag = 0;
  private String userName = "";
  private String name = "";
  private String filePath = "";
  private String linkTarget = "";
  private String groupName = "";
  private String version = "";
  private long modifiedTime = 0L;
  /**
   * -1 means no size was set; getLength checks for it.
   */
  private long size = -1L;
  private long offset = 0L;
  private long declaredSize = -1L;
  private byte[] modeBytes = null;
  private byte[] content = null;
  private InputStream stream = null;
  private byte[] data = TarEntry.EMPTY_BYTES;

  private InputStream dataStream = null;
  private boolean directory = false;
  private boolean included = true;
  private byte[] header = TarEntry.EMPTY_BYTES;
  private OutputStream outputStream = null;

  /**
   * Produces the 8-byte field: four fixed leading bytes, the three mode bytes at offsets 4 to 6,
   * then a 0 byte. buf must hold at least 8 bytes and mode at least 3.
   */
  public static byte[] buildModeField(byte[] mode) {
    byte[] buf = new byte[8];
    fillModeField(mode, buf);
    return buf;
  }

  public static void fillModeField(byte[] mode, byte[] buf) {
    buf[0] = 48;
    buf[1] = 49;
    buf[2] = 48;
    buf[3] = 48;
    buf[4] = mode[0];
    buf[5] = mode[1];
    buf[6] = mode[2];
    buf[7] = 0;
  }

  public TarEntry() {
    // Every entry starts with mode 644.
    setMode("644");
  }

  public boolean getIncluded() {
    return this.included;
  }

  public boolean getDirectory() {
    return this.directory;
  }

  public boolean getLink() {
    return this.linked;
  }

  public int getUid() {
    return this.uid;
  }

  public String getUserName() {
    return this.userName;
  }

  public long getModifiedTime() {
    return this.modifiedTime;
  }

  public String getName() {
    return this.name;
  }

  public long getSize() {
    return this.size;
  }

  public int getGid() {
    return this.gid;
  }

  public long getOffset() {
    return this.offset;
  }

  public String getFilePath() {
    return this.filePath;
  }

  /**
   * When a size has been set, this returns declaredSize rather than size. For example, after
   * setSize(10) alone it returns -1. Otherwise it uses the length of the file at filePath, or -1
   * if the file does not exist.
   */
  public long getLength() {
    if (this.size != -1L) {
      return this.declaredSize;
    }
    if ((new File(this.filePath)).exists()) {
      return (new File(this.filePath)).length();
    }
    return -1L;
  }

  public int getTypeFlag() {
    return this.typeFlag;
  }

  public String getLinkTarget() {
    return this.linkTarget;
  }

  public InputStream getStream() {
    return this.stream;
  }

  public String getGroupName() {
    return this.groupName;
  }

  public boolean getExtended() {
    return this.extended;
  }

  public String getModeString() {
    // Reads back the bytes from offset 4, where fillModeField placed the three mode digits.
    return ByteUtil.decode(this.modeBytes, 4, 3);
  }

  public byte[] getModeBytes() {
    return this.modeBytes;
  }

  public byte[] getContent() {
    return this.content;
  }

  public String getVersion() {
    return this.version;
  }

  public byte[] getData() {
    return this.data;
  }

  public byte[] getHeader() {
    return this.header;
  }

  public String getChecksum() {
    return ByteUtil.toText(ByteUtil.slice(8, this.header));
  }

  /**
   * Null or empty data falls back to the stream. Otherwise one ByteArrayInputStream is created and
   * reused, so reads continue where earlier reads stopped, and a later setData does not replace
   * it.
   */
  InputStream getDataStream() {
    if (this.data == null || this.data.length <= 0) {
      return getStream();
    }
    if (this.dataStream == null) {
      this.dataStream = new ByteArrayInputStream(this.data);
    }
    return this.dataStream;
  }

  public OutputStream getOutputStream() {
    return this.outputStream;
  }

  public void setIncluded(boolean inc) {
    this.included = inc;
  }

  public void setDirectory(boolean isDirectory) {
    this.directory = isDirectory;
  }

  public void setLink(boolean link) {
    this.linked = link;
  }

  public void setUid(int val) {
    this.uid = val;
  }

  public void setUserName(String name) {
    this.userName = name;
  }

  public void setModifiedTime(long val) {
    this.modifiedTime = val;
  }

  public void setName(String val) {
    this.name = val;
  }

  public void setSize(long val) {
    this.size = val;
  }

  public void setGid(int val) {
    this.gid = val;
  }

  public void setOffset(long val) {
    this.offset = val;
  }

  public void setFilePath(String val) {
    this.filePath = val;
  }

  public void setDeclaredSize(long val) {
    this.declaredSize = val;
  }

  /**
   * Flag 1 clears the link flag, 2 and 3 set it, and any other value leaves it unchanged.
   */
  public void setTypeFlag(int val) {
    this.typeFlag = val;
    if (val == 1)
      this.linked = false;
    if (val == 2)
      this.linked = true;
    if (val == 3)
      this.linked = true;
  }

  public void setLinkTarget(String val) {
    this.linkTarget = val;
  }

  public void setStream(InputStream in) {
    this.stream = in;
  }

  public void setGroupName(String val) {
    // null is stored as an empty string.
    this.groupName = (val == null) ? "" : val;
  }

  public void setExtended(boolean val) {
    this.extended = val;
  }

  public void setModeBytes(byte[] val) {
    this.modeBytes = val;
  }

  /**
   * Needs exactly three encoded bytes, each from 48 to 55 as the error text describes. For
   * example, "644" passes and "648" or "64" throw.
   */
  public void setMode(String mode) {
    byte[] src = ByteUtil.encode(mode);
    if (src.length != 3) {
      throw new ArchiveException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
    }
    for (int i = 0; i < 3; i++) {
      if (src[i] < 48 || src[i] > 55) {
        throw new ArchiveException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
      }
    }
    this.modeBytes = buildModeField(src);
  }

  public void setContent(byte[] val) {
    this.content = val;
  }

  public void setVersion(String val) {
    this.version = val;
  }

  public void setData(byte[] val) {
    this.data = val;
  }

  public void setHeader(byte[] header) {
    // A null header is ignored, so the previous header, empty by default, is kept.
    if (header != null) {
      this.header = header;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The stream, data, content and header are shared with the copy, while the mode bytes are
    // copied; setLink runs after setTypeFlag so the copied link flag wins.
    TarEntry entry = new TarEntry();
    entry.setUid(this.uid);
    entry.setGid(this.gid);
    entry.setUserName(this.userName);
    entry.setModifiedTime(this.modifiedTime);
    entry.setName(this.name);
    entry.setSize(this.size);
    entry.setFilePath(this.filePath);
    entry.setDeclaredSize(this.declaredSize);
    entry.setStream(this.stream);

    entry.setModeBytes(ByteUtil.copy(this.modeBytes));
    entry.setVersion(this.version);
    entry.setTypeFlag(this.typeFlag);
    entry.setGroupName(this.groupName);
    entry.setLink(this.linked);
    entry.setData(this.data);
    entry.setIncluded(this.included);
    entry.setDirectory(this.directory);
    entry.setHeader(this.header);
    entry.setLinkTarget(this.linkTarget);
    entry.setOffset(this.offset);
    entry.setExtended(this.extended);
    entry.setContent(this.content);
    return entry;
  }
}
