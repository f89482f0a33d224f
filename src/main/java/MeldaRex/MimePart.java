package MeldaRex;

/**
 * One body part added to an attachment.
 */
public class MimePart extends MimeBase {
}
