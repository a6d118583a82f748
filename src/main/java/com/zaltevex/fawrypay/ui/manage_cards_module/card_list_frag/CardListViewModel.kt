/*
 * Builds signed card-list and card-delete URLs from the merchant and customer values in
 * ZaltevexSdk.zaltevexLaunchModel and passes them to the card repository. The exposed LiveData are
 * the repository's own objects, so observers here receive whatever it posts.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import androidx.lifecycle.ViewModel

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.utils.EncryptionUtil

class CardListViewModel : ViewModel() {

    val cardListRepository = RepositoriesModule.cardListRepository
    val cardsListResponse =cardListRepository.cardsListResponse
    val deleteCardLive = cardListRepository.deleteCardResponse

    fun getAllCards(){
        val sdk= ZaltevexSdk
        // The input is merchantCode, customerProfileId and secretCode joined with no separators;
        // reordering changes the signature. With no launch model, the text "null" goes into both
        // the signature input and the query.
        val signaturePart1="${sdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode}${sdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId}${sdk.zaltevexLaunchModel?.launchMerchantModel?.secretCode}"
        val customerProfileId=sdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId.toString()
        val merchantCode=sdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString()
        val url="fawrypay-api/api/cards/cardToken?merchantCode=${merchantCode}&customerProfileId=${customerProfileId}&signature=${EncryptionUtil.encryptToSHA256(signaturePart1)}"

        cardListRepository.getCardsListUrl(url)
    }

    fun deleteCard(cardDetail: CardDetail){
        val sdk= ZaltevexSdk
        // Same scheme as getAllCards with the card token placed before secretCode, so the
        // signature input differs per card.
        val signaturePart1="${sdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode}${sdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId}${cardDetail.token.toString()}${sdk.zaltevexLaunchModel?.launchMerchantModel?.secretCode}"
        val merchantCode=sdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString()
        val customerProfileId=sdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId.toString()
        val url="fawrypay-api/api/cards/cardToken?merchantCode=${merchantCode}&customerProfileId=${customerProfileId}&signature=${EncryptionUtil.encryptToSHA256(signaturePart1)}&cardToken=${cardDetail.token}"

        cardListRepository.deleteCard(url)
    }
}
