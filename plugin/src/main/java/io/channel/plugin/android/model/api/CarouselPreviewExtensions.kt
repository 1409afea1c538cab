package io.channel.plugin.android.model.api

import com.dordavel.channel.plugin.android.model.rest.File

/**
 * 캐러셀의 각 슬라이드에서 대표 이미지를 하나씩 뽑아 최대 [max]장의 썸네일 미리보기를 만든다.
 *
 * 같은 슬라이드 안에 Image 컴포넌트가 여러 개면 첫 번째만 쓴다.
 */
internal fun Carousel.previewImages(max: Int = 3): List<File> =
    (items ?: emptyList())
        .asSequence()
        // 슬라이드를 순서대로 훑되, 이미지가 없는 슬라이드는 건너뛴다.
        .mapNotNull { item -> item.components?.filterIsInstance<CarouselComponent.Image>()?.firstOrNull()?.value }
        .take(max.coerceAtLeast(0))
        .toList()

/**
 * 첫 번째 슬라이드의 제목/할인율/가격을 두 칸 공백으로 이어 붙인 한 줄 요약.
 *
 * 가격은 판매가가 있으면 판매가를, 없으면 정가를 보여준다. 보여줄 내용이 없으면 null.
 */
internal fun Carousel.firstItemSummary(): String? {
    val item = items?.firstOrNull() ?: return null
    // Only the first slide is read, so a first slide without components gives null even when later
    // slides have some.
    val components = item.components ?: return null

    // A blank title counts as absent, the same as a missing one.
    val title = components.filterIsInstance<CarouselComponent.Title>().firstOrNull()?.value
        ?.takeIf { it.isNotBlank() }
    val price = components.filterIsInstance<CarouselComponent.Price>().firstOrNull()

    // Blank entries are dropped before joining, so no doubled separators appear. A title "Shoes"
    // with no discount and a sale price "9,000" gives "Shoes  9,000".
    return listOfNotNull(
        title,
        price?.discountRate?.takeIf { it.isNotBlank() },
        price?.salePrice?.takeIf { it.isNotBlank() } ?: price?.originalPrice?.takeIf { it.isNotBlank() },
    ).joinToString("  ").takeIf { it.isNotBlank() }
}
