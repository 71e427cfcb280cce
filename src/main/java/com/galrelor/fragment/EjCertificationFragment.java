/*
 * Collects a real name and an 18-character ID number, submits them to the certification request,
 * and reports the outcome through a CertificationCallback. The callback is held in a static field
 * set by newInstance, so every instance shares it and the most recent newInstance call decides who
 * is notified. A successful submission passes the server's log-time flag to onFinished and closes
 * the activity. onActivityClose reports onCanceled.
 */
package com.galrelor.fragment;

import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.CertificationRsp;
import com.galrelor.model.response.RequestResult;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;

import java.util.Objects;

public class EjCertificationFragment extends EjBaseFragment {
    private TextView mMsgTv;
    private EditText mNameEt;
    private EditText mIdNumberEt;
    private Button mSubmitBtn;

    /**
     * Static, so it outlives the fragment instance. When it is null, results are not reported and
     * the activity is not closed on success.
     */
    private static CertificationCallback sCallback;

    public static Fragment newInstance(CertificationCallback callback) {
        sCallback = callback;

        return new EjCertificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(Objects.requireNonNull(getContext()),
                "ej_view_cert");
    }

    @Override
    protected void initView(View root) {
        mMsgTv = root.findViewById(ResIdUtil.getViewId(getContext(), "ej_cert_msg_tv"));
        mNameEt = root.findViewById(ResIdUtil.getViewId(getContext(), "ej_cert_name_et"));
        mIdNumberEt = root.findViewById(ResIdUtil.getViewId(getContext(), "ej_cert_id_number_et"));
        mSubmitBtn = root.findViewById(ResIdUtil.getViewId(getContext(), "ej_cert_submit_btn"));

        // Adds two characters before the layout's message and colours them with colour 0, which is
        // fully transparent in ARGB. They take up space as an invisible indent.
        SpannableStringBuilder spanStr = new SpannableStringBuilder("缩进" + mMsgTv.getText());
        // The span covers indexes 0 to 2, exactly the two added characters.
        spanStr.setSpan(new ForegroundColorSpan(0), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mMsgTv.setText(spanStr);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEt.getText().toString();
                // Validation stops at the first problem and shows one toast per tap, and nothing
                // is sent until both checks pass.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_name_nonnull"));
                    return;
                }

                String idNumber = mIdNumberEt.getText().toString();
                // Only the length is checked: a 17- or 19-character entry is refused, and any
                // 18-character string goes to the server.
                if (TextUtils.isEmpty(idNumber) || idNumber.length() != 18) {
                    ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_id_number_error"));
                    return;
                }

                CommonApiRequest.getDefault().certification(getContext(), name, idNumber, true,
                        new HttpRequestListenerHelper() {
                            @Override
                            public <T> void onSuccess(RequestResult<T> result) {
                                // The cast assumes the certification request delivers a
                                // CertificationRsp as its data.
                                CertificationRsp certRsp = (CertificationRsp) result.getData();
                                if (sCallback != null) {
                                    // The activity is closed only when a callback exists, so with
                                    // no callback a successful submission leaves the form on
                                    // screen.
                                    sCallback.onFinished(certRsp.isLogTime());
                                    finishActivity();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtil.showToast(getContext(), msg);
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(getContext(), msg);
                            }
                        });
            }
        });
    }

    @Override
    public boolean onActivityClose() {
        if (sCallback != null) {
            // Reports a cancel whenever the host calls this hook, then allows the close through
            // the base result.
            sCallback.onCanceled();
        }

        return super.onActivityClose();
    }
}
