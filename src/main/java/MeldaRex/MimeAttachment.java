/*
 * Holds one MIME attachment's content and header values: bytes or a file path, content type, the
 * charset parsed from that type, name, location, id, description, disposition and nested parts.
 * Every setter except setDisposition also marks the attachment enabled, so configuring a field
 * switches it on.
 */
package MeldaRex;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MimeAttachment extends MimeBase {
   private byte[] content;
   private String contentType;
   private String filePath;
   private String name;
   private String contentLocation;
   private String charset;
   private String contentId;
   private String description;
   private boolean enabled;
   private String disposition;
   private InputStream inputStream;
   private OutputStream outputStream;
   private boolean autoClose;
   protected Vector parts;

   /**
    * A new attachment starts enabled, with the default content, an EDI X12 content type and a
    * default file name, so it has a type and name even before setup.
    */
   public MimeAttachment() {
      this.content = MimeAttachment.DEFAULT_CONTENT;
      this.contentType = "application/edi-x12";
      this.filePath = "";
      this.name = "rfc1767.edi";
      this.contentLocation = "";
      this.charset = null;
      this.contentId = null;
      this.description = "";
      this.enabled = true;
      this.disposition = "";
      this.inputStream = null;
      this.outputStream = null;
      this.autoClose = false;
      this.parts = new Vector();
   }

   public void setContent(byte[] byteArray) {
      this.setEnabled(true);
      this.content = byteArray;
   }

   public void setContentType(String type) {
      this.setEnabled(true);
      this.contentType = type;
      // The charset comes from a charset parameter of the type string. When the type has none, the
      // earlier charset is kept rather than cleared; when there are several, the last one wins.
      Vector parameters = ParameterValue.parse(type);

      for(int i = 0; i < parameters.size(); ++i) {
         ParameterValue pv = (ParameterValue)parameters.elementAt(i);
         if (pv.hasName("charset")) {
            this.charset = pv.getValue();
         }
      }

   }

   public String getDisposition() {
      return this.disposition;
   }

   public void setDisposition(String disposition) {
      this.disposition = disposition;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.setEnabled(true);
      this.description = description;
   }

   public void setFile(String fileSpec) {
      this.setEnabled(true);
      this.filePath = fileSpec;
      // Only the last path element becomes the name. setFilePath stores the path without changing
      // the name.
      File file = new File(fileSpec);
      this.setName(file.getName());
   }

   public void setFilePath(String fileSpec) {
      this.setEnabled(true);
      this.filePath = fileSpec;
   }

   public void setContentLocation(String contentLocation) {
      this.setEnabled(true);
      this.contentLocation = contentLocation;
   }

   public OutputStream getOutputStream() {
      return this.outputStream;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.setEnabled(true);
      // A null or empty name is ignored and the old name kept. Quotes are stripped only at the two
      // ends: a quoted a.txt becomes a.txt, inner quotes stay, and a name made only of quotes
      // becomes empty.
      if (name != null && !name.equals("")) {
         int start = 0;
         int end = name.length();

         while(start < name.length() && name.charAt(start) == '"') {
            ++start;
         }

         while(end > start && name.charAt(end - 1) == '"') {
            --end;
         }

         this.name = name.substring(start, end);
      }

   }

   @Override
   public String getCharset() {
      return this.charset;
   }

   public String getContentId() {
      return this.contentId;
   }

   public void setContentId(String contentId) {
      this.setEnabled(true);
      this.contentId = contentId;
   }

   public void addPart(MimePart part) {
      this.setEnabled(true);
      // Nested parts are kept in the order they are added.
      this.parts.add(part);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
