package lk.payhere.pos.model;

/**
 * Reply whose data is only a message from the server, as for requestRefund.
 */
public class RespondBasic extends BaseStatus {

    private BasicStatus status;

    /**
     * Returns this class's own status, the one Gson fills from the key status.
     */
    @Override
    public BasicStatus getStatus() {
        return status;
    }

    public class BasicStatus extends RespondStatus {
        private String data;

        @Override
        public String getData() {
            return data;
        }
    }
}
