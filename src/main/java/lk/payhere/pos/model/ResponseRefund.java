package lk.payhere.pos.model;

import java.util.ArrayList;

public class ResponseRefund extends BaseStatus {

    private RefundStatus status;

    /**
     * Covariant override; the base class's status_base field is not read here.
     */
    @Override
    public RefundStatus getStatus() {
        return status;
    }

    public class RefundStatus extends RespondStatus {

        /**
         * The page's refunds. Declared as an ArrayList because BaseListFragment casts the data to
         * ArrayList<BaseModel>.
         */
        private ArrayList<Refund> data;

        @Override
        public ArrayList<Refund> getData() {
            return data;
        }
    }
}
