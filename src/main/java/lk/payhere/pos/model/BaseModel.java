package lk.payhere.pos.model;

import java.io.Serializable;

/**
 * Base of models which expose an amount.
 */
public abstract class BaseModel implements Serializable {

    /**
     * Amount exposed by every model; Payout widens its long amount to double without scaling.
     */
    public abstract double getBaseAmount();
}
