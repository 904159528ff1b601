package talletix.ASN1;

/**
 * Interface for ASN.1 elements that
 * contain a header.
 */
public interface HeaderedElement extends Asn1Element
{
    /**
     * Get the header.
     */
    public Asn1Header getHeader();
}
