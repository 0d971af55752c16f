// Stand-in for app.transit.TransitRecord, one transaction record of a transit card (part of the
// outside transit-card library): when it happened and its amount in fen.
package app.transit;

import java.util.Date;

public class TransitRecord {
    /** Date and time of the transaction. */
    public Date time;
    /** Amount of the transaction, in fen (1/100 yuan). */
    public Integer balance;
    /** Transaction type byte of the record (e.g. 0x02 load, 0x06 purchase). */
    public int type;
}
