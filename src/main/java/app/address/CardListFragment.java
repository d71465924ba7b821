/*
 * Shows the user's saved payment cards in a list and lets them go back or open a screen for adding
 * a card. onCreateView builds the views through the inner CardListViews, which also creates the
 * shared cards list and the adapter. It then starts a "cardList" request whose reply comes back to
 * onResult. onResult parses the JSON into Card objects, appends them to that same list and
 * refreshes the adapter.
 */
package app.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.foodplus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequester;
import app.api.CardListRequest;
import app.api.ItemCallback;
import app.callback.CardListHost;
import app.cart.CardListAdapter;
import app.model.Card;
import app.ui.helpers.CommonLoader;
import app.ui.helpers.FontLoader;

public class CardListFragment extends Fragment implements View.OnClickListener,CardListHost,ItemCallback{
    public CardListHost cardHost;
    public String userId;

    /**
     * userId is set on the field, not in an arguments bundle. It must be set before onCreateView,
     * because CardListViews passes it to the adapter.
     */
    public static CardListFragment newInstance(String userId){
        CardListFragment fragment = new CardListFragment();
        fragment.userId = userId;
        return fragment;
    }

    public CardListViews cardViews;

    public ItemCallback cardListCallBack;
    public CardListAdapter cardAdapter;
    /**
     * This is an inner, non-static class, so it reads getActivity() and userId and writes the
     * fragment's cards and cardAdapter. It can only be built once the fragment is attached, as
     * onCreateView does.
     */
    public class CardListViews{

        public RecyclerView cardsList;
        public View rootView;
        public TextView emptyText;
        public TextView backBtn;
        public TextView moreBtn;
        public ProgressBar progressBar;
        public LinearLayoutManager layoutManager;

        public CardListViews(int id){
            // The layout is inflated without a parent. onCreateView returns the root, and the
            // fragment system attaches it.
            rootView  = LayoutInflater.from(getActivity()).inflate(id, null);
            backBtn = rootView.findViewById(R.id.backIcon);
            moreBtn=rootView.findViewById(R.id.moreIcon);
            cardsList = rootView.findViewById(R.id.cardLists);
            layoutManager=new LinearLayoutManager(getActivity());
            cardsList.setLayoutManager(layoutManager);
            // A new empty list is made each time the views are built. onResult appends to this
            // same instance, which is why notifyDataSetChanged shows the new cards.
            cards = new ArrayList<>();
            emptyText = rootView.findViewById(R.id.noDataTxt);
            progressBar = rootView.findViewById(R.id.progressBar);
            cardAdapter = new CardListAdapter(getActivity(), emptyText, cards,userId);
            cardsList.setAdapter(cardAdapter);
            moreBtn.setVisibility(View.VISIBLE);

            backBtn.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
            moreBtn.setTypeface(FontLoader.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
            // The plus glyph comes from a string resource and only displays as an icon because the
            // icon font is set on moreBtn just above.
            moreBtn.setText(getActivity().getResources().getString(R.string.fa_plusIcon));
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cardViews = new CardListViews(R.layout.card_list);
        //api initiation
        cardListCallBack = this;
        cardHost = this;
        apiClient = new ApiRequester();
        customLoader = new CommonLoader(getActivity());
        customLoader.dialog.dismiss();
        cardViews.moreBtn.setOnClickListener(this);
        cardViews.backBtn.setOnClickListener(this);
        customLoader.show();
        CardListRequest cardListRequest = new CardListRequest();
        // The reply arrives in onResult with the tag "cardList", and the loader shown above is
        // dismissed there.
        apiClient.get(getActivity(),"cardList",cardListRequest.url,POST_API,cardListCallBack);
        return cardViews.rootView;
    }
    @Override
    public void onResult(String responseTag, String responseMessage, int index) {
        // The loader is dismissed for every tag, before the tag is checked.
        customLoader.dialog.dismiss();
        if(responseTag.equals("cardList")){
            JSONArray cardsData;
            JSONObject object;
            String custId;
            try {
                object = new JSONObject(responseMessage);
                // Customer_Id is read once from the top-level object and given to every Card. If
                // Customer_Id or Cards is missing, a JSONException skips the whole list.
                custId = object.getString("Customer_Id");
                cardsData = object.getJSONArray("Cards");
                JSONObject cardInfo;
                String cardNumber,expMonth,expYear,type,token;
                for (int i=0;i<cardsData.length();i++){
                    cardInfo = cardsData.getJSONObject(i);
                    Card card = new Card(custId);
                    // Each field becomes null when its key is absent. For example, an entry with
                    // only card_number yields a Card whose other four fields are null, not an
                    // error.
                    cardNumber = cardInfo.has("card_number") ? cardInfo.getString("card_number") : null;
                    expMonth = cardInfo.has("expiration_month") ? cardInfo.getString("expiration_month") : null;
                    expYear = cardInfo.has("expiration_year") ? cardInfo.getString("expiration_year") : null;
                    type = cardInfo.has("card_type") ? cardInfo.getString("card_type") : null;
                    token = cardInfo.has("payment_token") ? cardInfo.getString("payment_token") : null;
                    card.cardNumber = cardNumber;
                    card.expirationMonth = expMonth;
                    card.expirationYear = expYear;
                    card.cardType = type;
                    card.paymentToken = token;
                    // Cards are appended, not replaced, so a second "cardList" reply adds to the
                    // cards already shown.
                    this.cards.add(card);
                }

                cardAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // The empty text is shown only when parsing fails and no cards exist. A successful
                // reply with an empty Cards array does not touch it here.
                if(cards.size()==0){
                    cardViews.emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIcon:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.moreIcon:
                // The add screen gets this fragment as its host and the fixed paymentMode "123".
                // Replacing the container with enter/exit animations and adding to the back stack
                // lets back return to this list.
                AddCardFragment fragment = new AddCardFragment();
                fragment.parentHost = cardHost;
                fragment.paymentMode = "123";
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit);
                ft.replace(R.id.container,fragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }

    /**
     * This list is created in CardListViews, not here.
     */
    public ArrayList<Card> cards;
    private final int POST_API = 0;
    public CommonLoader customLoader;
    public ApiRequester apiClient;

}
