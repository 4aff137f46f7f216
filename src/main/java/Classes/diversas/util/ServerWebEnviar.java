/*
 * Sends account requests as form POSTs, wrapping each in a spinner dialog, and fetches an IP
 * string by plain GET. A request method stores its callbacks, context and activity in static
 * fields, calls Dialog(true), posts the form, then calls FimDialogOK on success or FimDialogErro
 * on an exception. Both finish methods dismiss the spinner and run the stored callback on the UI
 * thread. Because the fields are static, a request started before an earlier one finishes replaces
 * the callbacks and dialog that the earlier one's finish step later reads.
 */
package Classes.diversas.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import calvitia.spicychat.R;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class ServerWebEnviar {

    /**
     * Read when the UI-thread task of FimDialogOK runs, not when it is queued, so it must still be
     * non-null at that moment.
     */
    public static Runnable ans_ok;
    public static Runnable ans_erro;
    private static AlertDialog dialog;
    /**
     * Set by every request method; when null, Dialog and the finish methods fall back to casting
     * contexto, which then must be an Activity or the cast throws.
     */
    private static Activity activity;
    private static Context contexto;


    public static String logout(final Context mContext, final Activity mActivity, String id_cadastro, final Runnable ans_ok, final Runnable ans_erro) {

        // Stored before the spinner and request so the finish methods, which take no arguments,
        // can find them.
        ServerWebEnviar.ans_ok = ans_ok;
        ServerWebEnviar.ans_erro = ans_erro;
        ServerWebEnviar.contexto = mContext;
        ServerWebEnviar.activity = mActivity;
        // Dialog posts the show to the UI thread, so this returns before the spinner appears.
        Dialog(true);


        // Stays empty if the POST throws, so callers get an empty string on failure.
        String upload_Resposta = "";

        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("id_cadastro", id_cadastro));

            try {

                // FimDialogOK starts its own thread and returns at once, so this method returns
                // the response while the dismiss and ans_ok are still pending on the UI thread.
                upload_Resposta = CustomHttpClient.executeHttpPost(Urls.url_logout, nameValuePairs);

                FimDialogOK();

            } catch (Exception e) {
                e.printStackTrace();

                Log.e("log_Logout", "Error parsing data " + e.toString());

                // FimDialogOK is last in the try, so this path is taken when the POST itself
                // threw, and ans_erro runs instead of ans_ok.
                FimDialogErro();


            }

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return upload_Resposta;
    }


    /**
     * Fetches the IP text by GET with no dialog and no callbacks, so it needs no context and
     * leaves the static fields unchanged; returns an empty string if the GET throws.
     */
    public static String IP() {


        String IP_Resposta = "";

        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {

                IP_Resposta = CustomHttpClient.executeHttpGet(Urls.url_busca_ip);

                Log.e("ip response", IP_Resposta);


            } catch (Exception e) {
                e.printStackTrace();

                Log.e("log_Logout", "Error parsing data " + e.toString());



            }

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return IP_Resposta;
    }


    /**
     * Same flow as logout, posting only the email field to Urls.url_ret_esq_nick and logging
     * failures under its own tag.
     */
    public static String retornoNick(final Context mContext, final Activity mActivity, String email, final Runnable ans_ok, final Runnable ans_erro) {

        ServerWebEnviar.ans_ok = ans_ok;
        ServerWebEnviar.ans_erro = ans_erro;
        ServerWebEnviar.contexto = mContext;
        ServerWebEnviar.activity = mActivity;
        Dialog(true);


        String upload_Resposta = "";

        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("email", email));

            try {

                upload_Resposta = CustomHttpClient.executeHttpPost(Urls.url_ret_esq_nick, nameValuePairs);

                FimDialogOK();

            } catch (Exception e) {
                e.printStackTrace();

                Log.e("log_ret.Email", "Error parsing data " + e.toString());

                FimDialogErro();

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return upload_Resposta;
    }

     /**
      * Same flow as retornoNick, but posting the email field to Urls.url_ret_esq_senha.
      */
     public static String retornoSenha(final Context mContext, final Activity mActivity, String email, final Runnable ans_ok, final Runnable ans_erro) {

        ServerWebEnviar.ans_ok = ans_ok;
        ServerWebEnviar.ans_erro = ans_erro;
        ServerWebEnviar.contexto = mContext;
        ServerWebEnviar.activity = mActivity;
        Dialog(true);


        String upload_Resposta = "";

        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("email", email));

            try {

                upload_Resposta = CustomHttpClient.executeHttpPost(Urls.url_ret_esq_senha, nameValuePairs);

                FimDialogOK();

            } catch (Exception e) {
                e.printStackTrace();

                Log.e("log_ret.Senha", "Error parsing data " + e.toString());

                FimDialogErro();

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return upload_Resposta;
    }


    /**
     * Posts id_cadastro, senha1 and senha2 as three form fields; nothing here compares senha1 and
     * senha2 before sending.
     */
    public static String alterarSenha(final Context mContext, final Activity mActivity, String id_cadastro,
                                      String senha1, String senha2 ,
                                      final Runnable ans_ok, final Runnable ans_erro) {

        ServerWebEnviar.ans_ok = ans_ok;
        ServerWebEnviar.ans_erro = ans_erro;
        ServerWebEnviar.contexto = mContext;
        ServerWebEnviar.activity = mActivity;
        Dialog(true);


        String upload_Resposta = "";

        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("id_cadastro", id_cadastro));
            nameValuePairs.add(new BasicNameValuePair("senha1", senha1));
            nameValuePairs.add(new BasicNameValuePair("senha2", senha2));

            try {

                upload_Resposta = CustomHttpClient.executeHttpPost(Urls.url_alterar_senha, nameValuePairs);

                FimDialogOK();

            } catch (Exception e) {
                e.printStackTrace();

                Log.e("log_editarSenha", "Error parsing data " + e.toString());

                FimDialogErro();


            }

        } catch (NumberFormatException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return upload_Resposta;
    }



    /**
     * Each show builds a new SpotsDialog and stores it in dialog; a hide dismisses the stored one.
     */
    public static void Dialog(final boolean show) {

        // The worker thread only resolves the activity and queues the UI task, so the join below
        // waits for the queuing, not for the dialog to be shown.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {


                if (activity == null) {

                    activity = (Activity) contexto;

                }

                try {

                    activity.runOnUiThread(new Runnable() {
                        public void run() {


                            try {

                                if (show) {

                                    // A new dialog replaces the stored reference on each show; an
                                    // earlier one still showing can then no longer be dismissed
                                    // through this class.
                                    dialog =  new SpotsDialog(activity, R.style.Custom);
                                    dialog.setCancelable(true);
                                    dialog.show();


                                } else {

                                    // With no prior show, dialog is null here and the empty catch
                                    // swallows the NullPointerException.
                                    dialog.dismiss();

                                }

                            } catch (Exception e) {


                            }


                        }
                    });


                } catch (Exception e) {


                }


            }
        });


        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted join cleared, so callers can still
            // see it.
            Thread.currentThread().interrupt();
        }


    }

    public static void FimDialogOK() {

        // Not joined, unlike Dialog, so the caller continues while the dismissal and callback are
        // queued.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {


                if (activity == null) {

                    activity = (Activity) contexto;

                }

                try {

                    activity.runOnUiThread(new Runnable() {
                        public void run() {


                            try {


                                // The catch covers a null dialog, so the callback below still runs
                                // when no spinner was ever shown.
                                if (dialog.isShowing()) {


                                    dialog.dismiss();

                                }


                            } catch (Exception e) {


                            }


                            // Outside the try, so a null or throwing ans_ok propagates on the UI
                            // thread.
                            ans_ok.run();


                        }
                    });


                } catch (Exception e) {


                }


            }
        });


        t.start();


    }

    public static void FimDialogErro() {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {


                if (activity == null) {

                    activity = (Activity) contexto;

                }

                // Not wrapped in a try: activity or contexto must resolve to an Activity, or the
                // worker thread throws here and ans_erro does not run.
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        try {

                            if (dialog.isShowing()) {


                                dialog.dismiss();

                            }


                        } catch (Exception e) {


                        }

                        // Runs after the dismiss attempt, so the error handler executes on the UI
                        // thread with the spinner already gone.
                        ans_erro.run();


                    }
                });


            }
        });


        t.start();


    }

}
