package MeldaRex;

/**
 * Adapts a SourceProvider to a SourceAdapter.
 */
class DefaultSourceAdapter implements SourceAdapter {
    /**
     * The provider is held as given; this class does not call it.
     */
    final SourceProvider source;

    DefaultSourceAdapter(SourceProvider source) {
        this.source = source;
    }
}
