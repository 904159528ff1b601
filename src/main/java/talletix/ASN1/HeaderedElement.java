package talletix.ASN1;

/**
 * Interface for ASN.1 elements that
 * contain a header.
 */
public interface HeaderedElement extends be
{
    /**
     * Get the header.
     */
    public bb getHeader();
}
