package lk.payhere.pos.model;

import java.util.ArrayList;

public class ResponsePayout extends BaseStatus {

    private PayoutStatus status;

    /**
     * Covariant override; the base class's status_base field is not read here.
     */
    @Override
    public PayoutStatus getStatus() {
        return status;
    }

    public class PayoutStatus extends RespondStatus {

        /**
         * The page's payouts. Declared as an ArrayList because BaseListFragment casts the data to
         * ArrayList<BaseModel>.
         */
        private ArrayList<Payout> data;

        @Override
        public ArrayList<Payout> getData() {
            return data;
        }
    }
}
