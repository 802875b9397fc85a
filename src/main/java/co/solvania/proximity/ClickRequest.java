/*
 * Carries a click id as the only field of a click submission body.
 */
package co.solvania.proximity;

/**
 * Payload of a click submission.
 */
class ClickRequest {
    private String clickId;

    public ClickRequest(String clickId) {
        this.clickId = clickId;
    }
}
