/*
 * Wraps a list-of-payments response: getStatus returns the subclass status object, whose data is a
 * PaymentBase holding the payments list and a total.
 */
package lk.payhere.pos.model;

import java.util.List;

public class ResponsePayment extends BaseStatus {

    private PaymentStatus status;

    @Override
    public PaymentStatus getStatus() {
        return status;
    }

    /**
     * Overloads rather than overrides the base setter; only this one changes what getStatus
     * returns.
     */
    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public class PaymentStatus extends RespondStatus {

        private PaymentBase data;

        @Override
        public PaymentBase getData() {
            return data;
        }

        public void setData(PaymentBase data) {
            this.data = data;
        }
    }

    public class PaymentBase {
        /**
         * Filled from the JSON key payments, though its accessors are named getData and setData.
         */
        private List<Payment> payments;
        private long total;

        public List<Payment> getData() {
            return payments;
        }

        public void setData(List<Payment> data) {
            this.payments = data;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}
