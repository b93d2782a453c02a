/*
 * Groups a message's attachments into four lists by kind, each entry pairing the GraphQL
 * __typename with the fragment parsed for that kind. The lists are non-null, so a kind with no
 * attachments is an empty list.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment

data class MessagingAttachments(
  val files: List<File>,
  val products: List<Product>,
  val resources: List<Resource>,
  val product_sales: List<Product_sale>
) : Fragment.Data {
  data class File(
    val __typename: String,
    val messagingAttachmentFile: MessagingAttachmentFile
  )

  data class Product(
    val __typename: String,
    val messagingAttachmentProduct: MessagingAttachmentProduct
  )

  data class Resource(
    val __typename: String,
    val messagingAttachmentResource: MessagingAttachmentResource
  )

  data class Product_sale(
    val __typename: String,
    val messagingAttachmentProductSale: MessagingAttachmentProductSale
  )
}
