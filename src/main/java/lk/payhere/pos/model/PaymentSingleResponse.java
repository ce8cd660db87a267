/*
 * Wraps a single Payment response: the subclass field status takes the JSON key status, while the
 * base field reads status_base, and getStatus returns the subclass field.
 */
package lk.payhere.pos.model;

public class PaymentSingleResponse extends BaseStatus {

    private PaymentStatus status;

    @Override
    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public class PaymentStatus extends RespondStatus {
        private Payment data;

        @Override
        public Payment getData() {
            return data;
        }

        public void setData(Payment data) {
            this.data = data;
        }
    }
}
