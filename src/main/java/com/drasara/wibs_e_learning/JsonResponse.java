package com.drasara.wibs_e_learning;

/**
 * Reply of the multipart uploads, read by Ion through Gson: {"responsestatus":1,"message":"..."}.
 */
public class JsonResponse {
    private Integer responsestatus;
    private String message;

    public Integer getResponsestatus() {
        return responsestatus;
    }

    public String getMessage() {
        return message;
    }
}
