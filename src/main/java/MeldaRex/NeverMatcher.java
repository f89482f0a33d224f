package MeldaRex;

/**
 * Matches nothing: {@link #accepts(String)} always returns false.
 */
class NeverMatcher extends MimeBase
{
    /**
     * Returns false for every content type, including null, without looking at it.
     */
    public boolean accepts(String contentType)
    {
        return false;
    }
}
